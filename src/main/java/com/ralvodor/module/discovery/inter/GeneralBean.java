package com.ralvodor.module.discovery.inter;

import java.io.Serializable;

/**
 * Base of the small view beans that BeanCallback views are filled with.
 */
public class GeneralBean implements Serializable {
}
