/*
 * A fixed three-step sequence, barcode then photo then confirm, where each step links to the next
 * and can be looked up by its index.
 */
package com.torrovio.post;

public enum Workflow {
    /**
     * The constants are declared last step first because a constant's constructor cannot refer to
     * a constant declared after it.
     */
    Confirm(3, null),
    Photo(2, Confirm),
    Barcode(1, Photo);

    public static final Workflow FIRST = Barcode;

    public final Workflow next;
    private final int index;

    private Workflow(int index, Workflow next) {
        this.index = index;
        this.next = next;
    }

    public static Workflow fromIndex(int index){
        for(Workflow item : Workflow.values()){
            if(item.index == index)
                return item;
        }
        throw new IllegalArgumentException();
    }
}
