/*
 * Generic bean wrapping one value of type C, null after the no-arg constructor.
 */
package com.lanralia.app.solitari.web.vo;

public class ValueVO<C> {

    private C val;
    public ValueVO() {
        //Bean
    }

    public ValueVO(C val) {
        this.val = val;
    }

    public C getVal() {
        return val;
    }
    public void setVal(C val) {
        this.val = val;
    }
}
