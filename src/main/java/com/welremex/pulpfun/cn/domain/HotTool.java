package com.welremex.pulpfun.cn.domain;

/**
 * A tool entry of the home screen: picture, function id, name and description.
 */
public class HotTool {
    private int resId;
    private int functionId;
    private String functionName;
    private String description;

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setFunctionId(int functionId) {
        this.functionId = functionId;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
