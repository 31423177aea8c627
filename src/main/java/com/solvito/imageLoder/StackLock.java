/*
 * A Stack whose push is declared synchronized and otherwise just defers to Stack.push.
 */
package com.solvito.imageLoder;

import java.util.Stack;

public class StackLock<E> extends Stack<E> {

    private static final long serialVersionUID = 1L;

    @Override
    public synchronized E push(E object) {
        return super.push(object);
    }
    
}
