// Stand-in for SmartRefreshLayout's SpinnerStyle (library not served by any registry).
package com.scwang.smartrefresh.layout.constant;

/** How a header or footer moves while pulled; Translate moves it along with the content. */
public enum SpinnerStyle {
    Translate
}
