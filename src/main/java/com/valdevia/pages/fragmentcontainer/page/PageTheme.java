/*
 * Holds marker interfaces with no methods; Transparent is one of them.
 */
package com.valdevia.pages.fragmentcontainer.page;

public interface PageTheme {

    /** A page shown over what is under it. */
    interface Transparent {
    }
}
