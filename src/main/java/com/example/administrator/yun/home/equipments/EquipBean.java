/*
 * Holds one node hung under a device: its hardware ID, under-channel count, node version and CPU
 * version, all kept as strings and set together through the constructor.
 */
package com.example.administrator.yun.home.equipments;

/**
 * <p>
 * 下挂节点数据Bean
 */
public class EquipBean {
    private String hardwareId;//硬件ID
    /**
     * Kept as text, so callers that need the channel count as a number must parse it themselves.
     */
    private String under_number;//下挂通道数
    private String under_version;//节点版本号
    private String under_cpuversion;//CPU版本号

    /**
     * There is no no-argument constructor, so every instance starts with all four values, given in
     * this order.
     */
    public EquipBean(String hardwareId, String under_number, String under_version, String under_cpuversion) {
        this.hardwareId = hardwareId;
        this.under_number = under_number;
        this.under_version = under_version;
        this.under_cpuversion = under_cpuversion;
    }

    public String getHardwareId() {
        return hardwareId;
    }

    public void setHardwareId(String hardwareId) {
        this.hardwareId = hardwareId;
    }

    public String getUnder_number() {
        return under_number;
    }

    public void setUnder_number(String under_number) {
        this.under_number = under_number;
    }

    public String getUnder_version() {
        return under_version;
    }

    public void setUnder_version(String under_version) {
        this.under_version = under_version;
    }

    public String getUnder_cpuversion() {
        return under_cpuversion;
    }

    public void setUnder_cpuversion(String under_cpuversion) {
        this.under_cpuversion = under_cpuversion;
    }
}
