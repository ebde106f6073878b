/*
 * Restricts a selection model to the indices a filter model reports as active, and follows that
 * filter as it changes. Setting a filter copies its active indices into the intersection and fires
 * a change. Later filter events of type 3 replace those indices again.
 */
package com.pelrilor.cube.framework.selection;

import com.pelrilor.cube.framework.filter.DummyFilterModel;
import com.pelrilor.cube.framework.filter.FilterEvent;
import com.pelrilor.cube.framework.filter.IFilterListener;
import com.pelrilor.cube.framework.filter.IFilterModel;

public class FilterIntersectedSelectionModel
        extends IntersectedSelectionModel
        implements IFilterListener {

    private IFilterModel filterModel;

    public FilterIntersectedSelectionModel() {
        // Starts from the shared dummy filter and dummy selection, so the filter field is not null
        // from the outset.
        this(DummyFilterModel.INSTANCE, DummySelectionModel.INSTANCE);
    }

    public FilterIntersectedSelectionModel(IFilterModel filterModel, ISelectionModel selectionModel) {
        super(selectionModel);
        setFilterModel(filterModel);
    }

    public IFilterModel getFilterModel() {
        return filterModel;
    }

    public void setFilterModel(IFilterModel filterModel) {
        // The filter listener is moved only while this model has listeners, matching
        // initializeListeners and cleanupListeners, which add and remove it.
        if (this.filterModel != null && hasListeners()) {
            this.filterModel.removeFilterListener(this);
        }
        this.filterModel = filterModel;
        if (this.filterModel != null) {
            if (hasListeners()) {
                this.filterModel.addFilterListener(this);
            }
            setIndices(filterModel.getActiveIndices());
        }
    }

    @Override
    public void filterChanged(FilterEvent event) {
        if (event.getType() == 3) {
            setIndices(event.getIndices());
        }
    }

    @Override
    protected void initializeListeners() {
        filterModel.addFilterListener(this);
        super.initializeListeners();
    }

    @Override
    protected void cleanupListeners() {
        filterModel.removeFilterListener(this);
        super.cleanupListeners();
    }

    @Override
    public String toString() {
        return "FilterIntersectedSelectionModel(" + filterModel + ", " + selectionModel + ")";
    }

}
