/*
 * Holds one mutable FontBean, either built from a text label or supplied directly, and exposes it
 * through a getter and setter.
 */
package ui.pathselector;

import com.molihuan.pathselector.entity.FontBean;

public class FontBeanHolder {

    public FontBean fontBean;


    public FontBeanHolder(CharSequence textLabel) {
        fontBean = new FontBean(textLabel);
    }


    public FontBean getFontBean() {
        return fontBean;
    }

    public void setFontBean(FontBean fontBean) {
        this.fontBean = fontBean;
    }

    public FontBeanHolder(FontBean fontBean) {
        this.fontBean = fontBean;
    }
}
