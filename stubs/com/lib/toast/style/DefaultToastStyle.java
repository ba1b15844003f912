/* Stand-in for the Toaster library's default style (com.lib.toast.style, not served): selecting it means the plain
   system toast look (see Toaster.setStyle). */
package com.lib.toast.style;

public class DefaultToastStyle {
}
