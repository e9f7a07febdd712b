/*
 * Gson target for one page of sub-accounts; the page numbers arrive as strings and must be parsed
 * before any arithmetic.
 */
package com.example.administrator.yun.home.agency;

import java.util.List;

/**
 * /get_agent 的 data 元素：分页信息和本页的子账户。
 */
public class AgencyDataOne {
    private String current_page;
    private String last_page;
    private List<AgencyDataTwo> data;

    public String getCurrent_page() {
        return current_page;
    }

    public String getLast_page() {
        return last_page;
    }

    public List<AgencyDataTwo> getData() {
        return data;
    }
}
