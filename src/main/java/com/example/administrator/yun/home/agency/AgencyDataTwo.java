/*
 * Read-only Gson target: field names must match the JSON keys exactly, because no annotations map
 * them.
 */
package com.example.administrator.yun.home.agency;

/**
 * 子账户的一行数据，全部为字符串。
 */
public class AgencyDataTwo {
    /**
     * Values such as id stay strings; Gson converts a JSON number into its text, so 12 becomes
     * "12".
     */
    private String id;
    private String user_nickname;
    private String user_login;
    private String style;
    private String parent_name;
    /**
     * auth_num, auth_num_is, coin and coin_used use the same keys that PersonInformation saves for
     * the current user.
     */
    private String auth_num;
    private String auth_num_is;
    private String coin;
    private String coin_used;
    private String create_time;
    private String user_status;
    private String note;
    private String address;

    public String getId() {
        return id;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public String getUser_login() {
        return user_login;
    }

    public String getStyle() {
        return style;
    }

    public String getParent_name() {
        return parent_name;
    }

    public String getAuth_num() {
        return auth_num;
    }

    public String getAuth_num_is() {
        return auth_num_is;
    }

    public String getCoin() {
        return coin;
    }

    public String getCoin_used() {
        return coin_used;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getUser_status() {
        return user_status;
    }

    public String getNote() {
        return note;
    }

    public String getAddress() {
        return address;
    }
}
