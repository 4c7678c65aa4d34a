/*
 * Immutable request parameter. HTTPCaller skips pairs with null values. In multipart posts a file
 * pair sends the file at the path in value, and the pair is dropped if that path doesn't exist.
 */
package com.app.model.net;

/**
 * 请求参数；isFile 为 true 时 value 是要上传的本地文件路径。
 */
public class NameValuePair {
    private String name;
    private String value;
    private boolean isFile;

    public NameValuePair(String name, String value) {
        this(name, value, false);
    }

    public NameValuePair(String name, String value, boolean isFile) {
        this.name = name;
        this.value = value;
        this.isFile = isFile;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isFile() {
        return isFile;
    }
}
