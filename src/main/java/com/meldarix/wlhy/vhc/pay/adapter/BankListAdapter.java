/*
 * Backs a list view of the user's bank cards: each row shows the bank name, a default-card marker,
 * the card's location, a masked holder name and a masked card number, with the bank logo loaded by
 * Glide from a download URL. At construction and again in refreshIcon, each card's logo file is
 * decoded from external storage into a map keyed by file path, and refreshIcon then calls
 * notifyDataSetChanged so the list redraws. Rows for one particular bank also get a button that
 * opens ECardCertifyEditActivity with that card's data. The static getCardNo and getCardName do
 * the masking and are callable from other classes.
 */
package com.meldarix.wlhy.vhc.pay.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meldarix.wlhy.vhc.R;
import com.meldarix.wlhy.vhc.bean.BankIconInfo;
import com.meldarix.wlhy.vhc.common.http.ClientAPI;
import com.meldarix.wlhy.vhc.common.util.L;
import com.meldarix.wlhy.vhc.entity.BankItemInfo;
import com.meldarix.wlhy.vhc.pay.ECardCertifyEditActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BankListAdapter extends BaseAdapter{
    private static final String TAG = "BankListAdapter";
    private Context mContext;
    /**
     * Holds the caller's list object itself, cast to ArrayList, so the constructor throws
     * ClassCastException for any other List implementation, and later changes to that list show up
     * here.
     */
    private ArrayList<BankItemInfo> bankItemInfoList;
    /**
     * Decoded logos keyed by absolute file path; two items with the same icon name share one
     * entry, with the later decode replacing the earlier one.
     */
    private HashMap<String, BankIconInfo> downBitmap = new HashMap<>();
    public BankListAdapter(List<BankItemInfo> bankCardInfoList, Context context) {
        this.mContext = context;
        this.bankItemInfoList = (ArrayList<BankItemInfo>) bankCardInfoList;
        for (int i = 0; i < bankCardInfoList.size(); i++) {
            BankItemInfo bankItemInfo = bankCardInfoList.get(i);
            // The logo file name comes from getBank_icon (a missing name reads "null") and is
            // resolved under the external storage root. decodeFile returns null for a missing or
            // unreadable file, so entries may hold a null bitmap.
            File bank_logo = new File(Environment.getExternalStorageDirectory(),String.valueOf(bankItemInfo.getBank_icon()));
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // Full decode at original size: bounds-only decoding is off and a sample size of 1
            // keeps every pixel.
            opt.inJustDecodeBounds = false;
            opt.inSampleSize = 1;
            Bitmap bitmap = BitmapFactory.decodeFile(bank_logo.getAbsolutePath(),opt);
            BankIconInfo bankIconInfo = new BankIconInfo();
            bankIconInfo.bitmap = bitmap;
            downBitmap.put(bank_logo.getAbsolutePath(),bankIconInfo);
        }
    }

    public void refreshIcon(HashMap<String, BankIconInfo> bankIcons){
        // Clears first so paths from items removed since the last build do not linger, then
        // rebuilds the map from the current items in the same way the constructor does.
        this.downBitmap.clear();
        for (int i = 0; i < this.bankItemInfoList.size(); i++) {
            BankItemInfo bankItemInfo = this.bankItemInfoList.get(i);
            File bank_logo = new File(Environment.getExternalStorageDirectory(),String.valueOf(bankItemInfo.getBank_icon()));
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = false;
            opt.inSampleSize = 1;
            Bitmap bitmap = BitmapFactory.decodeFile(bank_logo.getAbsolutePath(),opt);
            BankIconInfo bankIconInfo = new BankIconInfo();
            bankIconInfo.bitmap = bitmap;
            downBitmap.put(bank_logo.getAbsolutePath(),bankIconInfo);
        }

        // Makes the attached list call getView again for its visible rows.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bankItemInfoList.size();
    }

    @Override
    public Object getItem(int i) {
        return  bankItemInfoList.get(i);
    }


    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids stay stable only while the list order is
        // unchanged.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Each call inflates a new row and holder rather than reusing the passed-in view, so no
        // state from a previous row carries over.
        View inflateView = LayoutInflater.from(mContext).inflate(R.layout.bank_record_item,viewGroup,false);
        ViewHolder holder = new ViewHolder(inflateView);
        BankItemInfo bankItemInfo = bankItemInfoList.get(i);
        holder.tv_bank_name.setText(bankItemInfo.getBank());
        bankItemInfo.getStatus();
        // The default marker shows only when flag equals 1; any other value hides it and frees its
        // space.
        holder.tv_bank_default.setVisibility(bankItemInfo.getFlag() == 1?View.VISIBLE:View.GONE);
        // Province, city and card site are joined with four spaces between each pair, and a null
        // part prints as empty, e.g. province "A", null city and site "B" give "A", eight spaces,
        // then "B".
        holder.tv_card_site.setText((bankItemInfo.getProvince()!=null?bankItemInfo.getProvince():"")+"    "+(bankItemInfo.getCity()!=null?bankItemInfo.getCity():"")
                +"    "+(bankItemInfo.getCard_site()!=null?bankItemInfo.getCard_site():""));
        holder.tv_card_user.setText("用户："+getCardName(bankItemInfo.getCard_user()));
        holder.tv_card_no.setText(getCardNo(bankItemInfo.getCard_no()));



        // Icon name for the URL: the shared "common.png" is used as is, and every other name gets
        // a leading underscore, e.g. "abc.png" becomes "_abc.png" and a null name becomes "_null".
        String bank_icon = "";
        if (bankItemInfo.getBank_icon() != null && bankItemInfo.getBank_icon().equals("common.png")) {
            bank_icon = bankItemInfo.getBank_icon();
        } else {
            bank_icon = "_" + bankItemInfo.getBank_icon();
        }
        String url = ClientAPI.URL_BANK_ICON_DOWN + bank_icon;

        // Glide fetches the remote image asynchronously and binds it to this row's ImageView.
        Glide.with(mContext).load(url).into(holder.rl_bank_icons);
        // getBank must be non-null here. The electronic-card button appears only for the one bank
        // name matched, and its click passes the whole BankItemInfo as the "bank_info" extra.
        if (bankItemInfo.getBank().equals("交通银行")) {
            holder.tv_bank_elec.setVisibility(View.VISIBLE);
            holder.tv_bank_elec.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, ECardCertifyEditActivity.class);
                intent.putExtra("bank_info", bankItemInfo);
                mContext.startActivity(intent);
            });
        } else {
            holder.tv_bank_elec.setVisibility(View.GONE);
        }
        return inflateView;
    }

    /**
     * Replaces all but the last four characters with asterisks and keeps the length: "1234567890"
     * becomes "******7890". Null, or a string of four characters or fewer, comes back unchanged,
     * so a short number is shown in full.
     */
    public static String getCardNo(String card_no) {
        if (card_no == null || card_no.length() <= 4) {
            return  card_no;
        }
        // Logs only the last four characters, which stay visible anyway.
        L.d("getCardNo="+card_no.substring(card_no.length()-4));
       String cardno = "";
        for(int i=0,length = card_no.length();i<length-4;i++){
            cardno+="*";
        }
        cardno+=card_no.substring(card_no.length()-4,card_no.length());
        return  cardno;
    }


    /**
     * Masks all but the last character: "ABC" becomes "**C", and a one-character name comes back
     * as is. card_user must be non-null and non-empty, because the final substring needs at least
     * one character.
     */
    public static String getCardName(String card_user) {
       String cardname = "";
        for(int i=0,length = card_user.length();i<length-1;i++){
            cardname+="*";
        }
        cardname+=card_user.substring(card_user.length()-1,card_user.length());
        return  cardname;
    }


    class ViewHolder {
        View v_top;
        TextView tv_bank_name;
        TextView tv_bank_status;
        TextView tv_bank_default;
        TextView tv_card_site;
        TextView tv_card_user;
        TextView tv_card_no;
        ImageView rl_bank_icons;
        TextView tv_bank_elec;

        /**
         * Looks up the row's child views once and attaches itself as the view's tag.
         */
        public ViewHolder(View inflateView) {
            tv_bank_name = inflateView.findViewById(R.id.tv_bank_name);
            tv_bank_status = inflateView.findViewById(R.id.tv_bank_status);
            tv_bank_default = inflateView.findViewById(R.id.tv_bank_default);
            tv_card_site = inflateView.findViewById(R.id.tv_card_site);
            tv_card_user = inflateView.findViewById(R.id.tv_card_user);
            tv_card_no = inflateView.findViewById(R.id.tv_card_no);
            rl_bank_icons = inflateView.findViewById(R.id.rl_bank_icons);
            tv_bank_elec = inflateView.findViewById(R.id.tv_bank_elec);
            inflateView.setTag(this);
        }
    }
}
