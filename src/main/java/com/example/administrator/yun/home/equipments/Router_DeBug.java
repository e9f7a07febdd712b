/*
 * Pairs a DBUGID string with an error message for a router debugged directly by operations; both
 * can be given at construction or set later.
 */
package com.example.administrator.yun.home.equipments;

/*
* 运维直接Debug的路由器数据Bean
* */
public class Router_DeBug {

    private String DBUGID;
    private String ERROR;//错误信息

    public Router_DeBug() {

    }

    public Router_DeBug(String DBUGID, String ERROR) {
        this.DBUGID = DBUGID;
        this.ERROR = ERROR;
    }

    public String getDBUGID() {
        return DBUGID;
    }

    public void setDBUGID(String DBUGID) {
        this.DBUGID = DBUGID;
    }

    public String getERROR() {
        return ERROR;
    }

    public void setERROR(String ERROR) {
        this.ERROR = ERROR;
    }
}
