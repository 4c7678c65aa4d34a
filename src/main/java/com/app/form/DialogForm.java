/*
 * Dialog content bean with four text fields behind accessors and two public fields set directly.
 * Each constructor calls the previous one and adds fields, so the five-argument form fills every
 * text and the input flag.
 */
package com.app.form;

import com.app.model.form.Form;

/**
 * 对话框的内容：标题、正文、左右按钮文字；stringBuffer 是要按 html 显示的正文，
 * isNeedInput 为 true 时对话框带输入框（如房间密码）
 */
public class DialogForm extends Form {
    /**
     * No constructor sets this; callers assign it directly, and it stays null otherwise.
     */
    public StringBuffer stringBuffer;
    public boolean isNeedInput;
    private String title;
    private String content;
    private String left_txt;
    private String right_txt;

    /**
     * Leaves every text null and isNeedInput false.
     */
    public DialogForm() {
    }

    /**
     * The button texts stay null, and isNeedInput stays false.
     */
    public DialogForm(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public DialogForm(String title, String content, String left_txt, String right_txt) {
        this(title, content);
        this.left_txt = left_txt;
        this.right_txt = right_txt;
    }

    public DialogForm(String title, String content, String left_txt, String right_txt, boolean isNeedInput) {
        this(title, content, left_txt, right_txt);
        this.isNeedInput = isNeedInput;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLeft_txt() {
        return left_txt;
    }

    public void setLeft_txt(String left_txt) {
        this.left_txt = left_txt;
    }

    public String getRight_txt() {
        return right_txt;
    }

    public void setRight_txt(String right_txt) {
        this.right_txt = right_txt;
    }
}
