/*
 * Form that adds a single public url to the flags it inherits.
 */
package com.app.model.form;

public class VideoForm extends Form {
    public String url;
}
