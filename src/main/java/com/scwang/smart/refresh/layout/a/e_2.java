package com.scwang.smart.refresh.layout.a;

/**
 * The refresh layout as handed to its content wrapper.
 */
public interface e_2 {
}
