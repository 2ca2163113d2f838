/*
 * Stand-in for SecVerify's settings of the current carrier.
 */
package com.mob.secverify.pure.config;

public class PureConfig {
    private static final PureConfig INSTANCE = new PureConfig();
    private String operator;
    private int allowNoUI;

    public static PureConfig getInstance() {
        return INSTANCE;
    }

    public String getOperator() { return operator; }
    public void setOperator(String operator) { this.operator = operator; }
    public void setAllowNoUI(int allowNoUI) { this.allowNoUI = allowNoUI; }
}
