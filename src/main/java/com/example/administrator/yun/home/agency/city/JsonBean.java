/*
 * Gson target for province.json: each province names its cities, each city lists area names, and
 * getPickerViewText gives a picker the province name.
 */
package com.example.administrator.yun.home.agency.city;

import java.util.List;

/**
 * province.json 中的省份：名称和城市列表，每个城市带地区列表。
 */
public class JsonBean implements IPickerViewData {
    private String name;
    private List<CityBean> city;

    /**
     * Returns the parsed list itself, or null if the JSON had no city key.
     */
    public List<CityBean> getCityList() {
        return city;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

    public static class CityBean {
        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
