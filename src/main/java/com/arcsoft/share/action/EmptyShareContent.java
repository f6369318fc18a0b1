package com.arcsoft.share.action;

/**
 * An AppConfig whose three constructor arguments are all empty strings.
 */
public class EmptyShareContent extends AppConfig {

    public EmptyShareContent() {
        super("", "", "");
    }

}
