/*
 * Exercises the bank card list and the e-bank account form against the test backend. bank logs in,
 * runs BaseDataService until a basic config is stored, opens the card list and builds item views
 * from its adapter. openECard follows the second card's e-card button into the form held in field
 * a. The small helpers tap and type on that form, answer the album request, accept the privacy
 * notice through ProtocolActivity, and request an SMS code, which they read back from the backend
 * store. The tests check the list text, a full submission ending in CertifyCompleteActivity, and
 * each refusal.
 */
package com.meldarix.wlhy.vhc.pay;

import static com.meldarix.wlhy.vhc.car.MyCarTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.*;
import android.widget.*;

import com.meldarix.wlhy.vhc.*;
import com.meldarix.wlhy.vhc.engine.BaseInfoManager;
import com.meldarix.wlhy.vhc.module.person.CertifyCompleteActivity;
import com.meldarix.wlhy.vhc.module.setting.ProtocolActivity;
import com.meldarix.wlhy.vhc.services.BaseDataService;

import org.junit.Test;
import org.robolectric.*;

import java.io.*;
import java.util.*;

/** Bank cards, e-bank account opening. */
public class PayTest extends BackendTestBase {
    private EditBankInfoActivity banks;
    private ECardCertifyEditActivity a;

    private View bank(int i) throws Exception {
        // JUnit makes a new test instance for each test, so the login and list setup run at the
        // first call in each test and are reused after that.
        if (banks == null) {
            loginAs("13800000001", "123456");
            Robolectric.buildService(BaseDataService.class).create().startCommand(0, 1);
            // Waits until the service has stored a basic config before the list opens.
            await(() -> BaseInfoManager.getBasicConfig(RuntimeEnvironment.getApplication()) != null);
            banks = open(EditBankInfoActivity.class, null);
            await(() -> ((ListView) banks.findViewById(R.id.lv_list)).getAdapter() != null);
        }
        ListView lv = banks.findViewById(R.id.lv_list);
        return lv.getAdapter().getView(i, null, lv);
    }

    private void openECard() throws Exception {
        tap(bank(1).findViewById(R.id.tv_bank_elec));
        a = open(ECardCertifyEditActivity.class, next(banks, ECardCertifyEditActivity.class));
        // A non-empty status text shows that the form has loaded the card's data.
        await(() -> text(R.id.tv_status).length() > 0);
    }

    private void click(int id) {
        tap(a.findViewById(id));
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void type(int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** Photo i from the album. */
    private void pick(int i) throws Exception {
        // Tapping child 0 inside grid child i opens the photo chooser, which appears as the top
        // window.
        tap(((ViewGroup) ((ViewGroup) a.findViewById(R.id.gridlayout)).getChildAt(i)).getChildAt(0));
        tap(top(a).findViewById(R.id.w_gd_album));
        File f = new File(a.getCacheDir(), i + ".png");
        try (OutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the album request with code 2021 and the written PNG's path.
        shadowOf(a).receiveResult(nextStarted(a), 2021, new Intent().putExtra("pickphoto_local_tag", f.getPath()));
    }

    private void readNotice() {
        click(R.id.check_box_agreement);
        Intent p = next(a, ProtocolActivity.class);
        assertEquals("app_ecard true", p.getStringExtra("protocol_type") + " " + p.getBooleanExtra("SHOW_AUTH", false));
        // Answering RESULT_OK leaves the agreement box ticked, as ecardSubmission checks.
        shadowOf(a).receiveResult(p, Activity.RESULT_OK, null);
    }

    /** Name, ID, code asked for; the code sent. */
    private String smsCode() {
        type(R.id.et_name, "张三");
        type(R.id.et_idcard, "110101199001011234");
        click(R.id.btn_get_smscode);
        await(() -> text(R.id.btn_get_smscode).endsWith("秒后重新获取"));
        // The code is read from the backend's sms map under the logged-in mobile number.
        return (String) ((Map<?, ?>) ((Map<?, ?>) server.db.get("sms")).get("13800000001")).get("code");
    }

    // Bank cards: masking, default mark, site, e-card button; a card with no icon name
    @Test
    public void bankCards() throws Exception {
        ((Map<?, ?>) ((List<?>) server.db.get("banks")).get(1)).remove("bank_icon");
        // The card number is masked down to its last four digits and the name down to its last
        // character.
        assertEquals("中国银行\n默认\n************1234\n用户：*三\n北京市    北京市    朝阳支行\n", texts(bank(0)));
        assertTrue(texts(bank(1)).endsWith("开通电子账户\n"));
    }

    // E-card: header, states, OCR, address, notice, code, photos, realAddDriver, done, prefill
    @Test
    public void ecardSubmission() throws Exception {
        openECard();
        assertTrue(texts(a.getWindow().getDecorView()).contains("交通银行\n6222600010005678\n用户：*三\n审核状态：未提交\n"
                + "*\n身份证正面(审核未通过)\n*\n身份证反面(审核未通过)\n"));
        pick(0);
        // Photo 0 triggers the token toast, yet the submission below still stores both ID photos.
        assertEquals("token还未成功获取", toast());
        pick(1);
        click(R.id.tv_address_pick);
        tap(find(top(a), "确定"));
        assertEquals("北京市 北京市 东城区", text(R.id.tv_address_pick));
        readNotice();
        assertTrue(((CheckBox) a.findViewById(R.id.check_box_agreement)).isChecked());
        type(R.id.txt_smscode, smsCode());
        assertEquals("验证码已发送", toast());
        click(R.id.btn_mod);
        await(() -> a.isFinishing());
        next(a, CertifyCompleteActivity.class);
        String pics = ((Map<?, ?>) ((List<?>) server.db.get("users")).get(0)).get("pics").toString();
        // Both ID photos are stored for the first user, each with a 50xx file id and status 0.
        assertTrue(pics.matches(".*IDCARD, fileId=50\\d\\d, status=0.*IDCARD_RE, fileId=50\\d\\d, status=0.*"));
        // Reopening with the same intent shows that the submitted name and ID are prefilled.
        a = open(ECardCertifyEditActivity.class, a.getIntent());
        assertEquals("张三 110101199001011234", text(R.id.et_name) + " " + text(R.id.et_idcard));
    }

    // Refused: code before notice or name/ID, bad code, failed realAddDriver
    @Test
    public void ecardRefusals() throws Exception {
        openECard();
        // The refusals come in order, notice first and then name and ID, so each toast names the
        // first missing step.
        click(R.id.btn_get_smscode);
        assertEquals("请阅读隐私政策", toast());
        readNotice();
        click(R.id.btn_get_smscode);
        assertEquals("请填入实名认证信息", toast());
        String code = smsCode();
        type(R.id.txt_smscode, "12");
        click(R.id.btn_mod);
        assertEquals("验证码错误", toast());
        pick(0);
        pick(1);
        // The files list is replaced by one whose add reports success but keeps nothing. The
        // submit then fails with the timeout toast and the form stays open.
        server.db.put("files", new ArrayList<Object>() { // uploads are answered but not kept
            @Override
            public boolean add(Object o) {
                return true;
            }
        });
        type(R.id.txt_smscode, code);
        click(R.id.btn_mod);
        await(() -> "网络连接超时，请稍后重试".equals(toast()));
        assertFalse(a.isFinishing());
    }
}
