// Stand-in for the AndroidPicker address wheel (com.github.gzuliyujiang.wheelpicker), which no
// registry serves. A dialog with three NumberPicker wheels (province, city, county) over an asset.
package com.github.gzuliyujiang.wheelpicker;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Toast;

import com.github.gzuliyujiang.wheelpicker.contract.OnAddressPickedListener;
import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
import com.github.gzuliyujiang.wheelpicker.entity.CountyEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;
import com.github.gzuliyujiang.wheelpicker.utility.AddressJsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AddressPicker {
    private final Activity activity;
    private String assetName;
    private AddressJsonParser parser;
    private List<ProvinceEntity> provinces;
    private OnAddressPickedListener listener;
    private String defProvince, defCity, defCounty;
    private Dialog dialog;
    private NumberPicker wProvince, wCity, wCounty;

    public AddressPicker(Activity activity) {
        this.activity = activity;
    }

    // mode 0: 省市区三级
    public void setAddressMode(String assetName, int mode, AddressJsonParser parser) {
        this.assetName = assetName;
        this.parser = parser;
        this.provinces = null;
    }

    public void setOnAddressPickedListener(OnAddressPickedListener listener) {
        this.listener = listener;
    }

    public void setDefaultValue(String province, String city, String county) {
        defProvince = province;
        defCity = city;
        defCounty = county;
    }

    public void show() {
        if (provinces == null) {
            try (InputStream in = activity.getAssets().open(assetName)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                provinces = parser.parseData(out.toString("UTF-8"));
            } catch (Exception e) {
                provinces = null;
            }
        }
        if (provinces == null || provinces.isEmpty()) {
            Toast.makeText(activity, "地址数据读取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        if (dialog == null) {
            build();
        }
        int p = indexOf(names(provinces), defProvince);
        wProvince.setValue(p);
        fillCity(p, defCity, defCounty);
        dialog.show();
    }

    private void build() {
        wProvince = new NumberPicker(activity);
        wCity = new NumberPicker(activity);
        wCounty = new NumberPicker(activity);
        setItems(wProvince, names(provinces));
        wProvince.setOnValueChangedListener((picker, old, now) -> fillCity(now, null, null));
        wCity.setOnValueChangedListener((picker, old, now) -> fillCounty(wProvince.getValue(), now, null));
        LinearLayout wheels = new LinearLayout(activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        wheels.addView(wProvince, lp);
        wheels.addView(wCity, lp);
        wheels.addView(wCounty, lp);

        Button cancel = new Button(activity);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> dialog.dismiss());
        Button ok = new Button(activity);
        ok.setText("确定");
        ok.setOnClickListener(v -> confirm());
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.END);
        buttons.addView(cancel);
        buttons.addView(ok);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(buttons);
        root.addView(wheels);
        dialog = new Dialog(activity);
        dialog.setTitle("选择地址");
        dialog.setContentView(root);
    }

    private void fillCity(int p, String city, String county) {
        List<CityEntity> cities = provinces.get(p).getCityList();
        int c = indexOf(names(cities), city);
        setItems(wCity, names(cities));
        wCity.setValue(c);
        fillCounty(p, c, county);
    }

    private void fillCounty(int p, int c, String county) {
        List<CityEntity> cities = provinces.get(p).getCityList();
        List<CountyEntity> counties = cities.isEmpty() ? new ArrayList<CountyEntity>() : cities.get(c).getCountyList();
        setItems(wCounty, names(counties));
        wCounty.setValue(indexOf(names(counties), county));
    }

    private void confirm() {
        dialog.dismiss();
        ProvinceEntity province = provinces.get(wProvince.getValue());
        List<CityEntity> cities = province.getCityList();
        CityEntity city = cities.isEmpty() ? new CityEntity("") : cities.get(wCity.getValue());
        List<CountyEntity> counties = city.getCountyList();
        CountyEntity county = counties.isEmpty() ? new CountyEntity("") : counties.get(wCounty.getValue());
        if (listener != null) {
            listener.onAddressPicked(province, city, county);
        }
    }

    private static List<String> names(List<?> list) {
        List<String> out = new ArrayList<>();
        for (Object o : list) {
            if (o instanceof ProvinceEntity) out.add(((ProvinceEntity) o).getName());
            else if (o instanceof CityEntity) out.add(((CityEntity) o).getName());
            else out.add(((CountyEntity) o).getName());
        }
        return out;
    }

    private static int indexOf(List<String> names, String name) {
        int i = name == null ? -1 : names.indexOf(name);
        return Math.max(i, 0);
    }

    private static void setItems(NumberPicker wheel, List<String> items) {
        String[] values = items.isEmpty() ? new String[]{""} : items.toArray(new String[0]);
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        wheel.setWrapSelectorWheel(false);
    }
}
