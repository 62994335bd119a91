package org.velreren.net.entity;

/**
 * An already encoded form string, such as "a=1&b=2".
 */
public class FormBody2 extends TextBody {

    public FormBody2(String content) {
        super("application/x-www-form-urlencoded; charset=", content);
    }
}
