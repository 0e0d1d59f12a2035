package com.caltetro.healthsport.common;

/**
 * A list row view that binds one item of type T. Implementations are Views; CommonAdapter asks a
 * prototype for fresh rows through getInstance.
 */
public interface AdapterItemInterface<T> {
    /**
     * Returns a new, unbound row, which CommonAdapter casts to View.
     */
    AdapterItemInterface<T> getInstance();

    void initview();

    void initdata(T t);
}
