/*
 * Serializable environment entry holding a display name, a selection flag and a map from config
 * key to URL; toString yields the name alone.
 */
package com.ralvodor.debugtools.bean;

import java.io.Serializable;
import java.util.HashMap;

public class EnvBean implements Serializable {
    public String name;
    public boolean checked;
    public HashMap<String, String> servers;

    public EnvBean(String name, HashMap<String, String> servers) {
        this.name = name;
        this.servers = servers;
    }

    @Override
    public String toString() {
        return name;
    }
}
