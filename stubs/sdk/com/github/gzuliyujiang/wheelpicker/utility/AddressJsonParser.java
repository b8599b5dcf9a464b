// Stand-in for the AndroidPicker address wheel (com.github.gzuliyujiang.wheelpicker), which no
// registry serves. Reads a province/city/county JSON array under the configured field names
// (codes are not kept: nothing reads them).
package com.github.gzuliyujiang.wheelpicker.utility;

import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
import com.github.gzuliyujiang.wheelpicker.entity.CountyEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AddressJsonParser {
    private final Builder b;

    private AddressJsonParser(Builder builder) {
        this.b = builder;
    }

    public List<ProvinceEntity> parseData(String json) throws JSONException {
        List<ProvinceEntity> provinces = new ArrayList<>();
        JSONArray pa = new JSONArray(json);
        for (int i = 0; i < pa.length(); i++) {
            JSONObject po = pa.getJSONObject(i);
            ProvinceEntity province = new ProvinceEntity(po.optString(b.provinceName));
            JSONArray ca = po.optJSONArray(b.provinceChild);
            for (int j = 0; ca != null && j < ca.length(); j++) {
                JSONObject co = ca.getJSONObject(j);
                CityEntity city = new CityEntity(co.optString(b.cityName));
                JSONArray ta = co.optJSONArray(b.cityChild);
                for (int k = 0; ta != null && k < ta.length(); k++) {
                    JSONObject to = ta.getJSONObject(k);
                    city.getCountyList().add(new CountyEntity(to.optString(b.countyName)));
                }
                province.getCityList().add(city);
            }
            provinces.add(province);
        }
        return provinces;
    }

    public static class Builder {
        private String provinceName = "name", provinceChild = "city";
        private String cityName = "name", cityChild = "area";
        private String countyName = "name";

        /**
         * The field name is ignored, unlike the library, whose entities keep a code read from this
         * field.
         */
        public Builder provinceCodeField(String field) {
            return this;
        }

        public Builder provinceNameField(String field) {
            provinceName = field;
            return this;
        }

        public Builder provinceChildField(String field) {
            provinceChild = field;
            return this;
        }

        public Builder cityCodeField(String field) {
            return this;
        }

        public Builder cityNameField(String field) {
            cityName = field;
            return this;
        }

        public Builder cityChildField(String field) {
            cityChild = field;
            return this;
        }

        public Builder countyCodeField(String field) {
            return this;
        }

        public Builder countyNameField(String field) {
            countyName = field;
            return this;
        }

        public AddressJsonParser build() {
            return new AddressJsonParser(this);
        }
    }
}
