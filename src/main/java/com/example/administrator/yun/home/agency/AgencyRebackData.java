package com.example.administrator.yun.home.agency;

import com.example.administrator.yun.base.Reback_infor;

/**
 * /get_agent 的返回数据（code、msg、data），与通用的 Reback_infor 相同。
 */
public class AgencyRebackData extends Reback_infor {
}
