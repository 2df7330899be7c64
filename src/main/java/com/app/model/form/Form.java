/*
 * Base of the form classes, giving each subclass two public flags and making it Serializable.
 */
package com.app.model.form;

import java.io.Serializable;

public class Form implements Serializable {
    public boolean isOpenNewTask;
    public boolean closeCurrentPage;
}
