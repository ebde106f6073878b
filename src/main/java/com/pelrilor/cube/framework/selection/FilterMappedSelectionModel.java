/*
 * Shows a selection model through a compact view of a filter's active indices, where view position
 * i stands for the i-th active index. The active indices are kept in an ActiveIndicesArray used as
 * the map array of MappedSelectionModel, so adding view index i selects underlying index get(i).
 * Filter events of type 3 refill that array in place and fire a change. Setting a new filter
 * builds a fresh array sized to that filter's capacity.
 */
package com.pelrilor.cube.framework.selection;

import com.pelrilor.cube.framework.data.ArrayUtil;
import com.pelrilor.cube.framework.data.IndexedIntArray;
import com.pelrilor.cube.framework.data.IntArray;
import com.pelrilor.cube.framework.data.IntIterator;
import com.pelrilor.cube.framework.filter.DummyFilterModel;
import com.pelrilor.cube.framework.filter.FilterEvent;
import com.pelrilor.cube.framework.filter.IFilterListener;
import com.pelrilor.cube.framework.filter.IFilterModel;

public class FilterMappedSelectionModel
        extends MappedSelectionModel
        implements IFilterListener {

    private IFilterModel filterModel;

    private ActiveIndicesArray activeIndices;

    public FilterMappedSelectionModel() {
        this(DummyFilterModel.INSTANCE, DummySelectionModel.INSTANCE);
    }

    public FilterMappedSelectionModel(IFilterModel filterModel, ISelectionModel selectionModel) {
        super(selectionModel, null);
        setFilterModel(filterModel);
    }

    public void setFilterModel(IFilterModel filterModel) {
        if (this.filterModel != null && hasListeners()) {
            this.filterModel.removeFilterListener(this);
        }
        this.filterModel = filterModel;
        if (this.filterModel != null) {
            if (hasListeners()) {
                this.filterModel.addFilterListener(this);
            }
            // The array is sized from the new filter's capacity; every active index must be below
            // that capacity, and their count must not exceed it, for setData to store them.
            activeIndices = new ActiveIndicesArray(filterModel.getCapacity());
            updateActiveIndices();
            setMapArray(activeIndices);
        }
    }

    private void updateActiveIndices() {
        // Rebuilds the array in place. The map object stays the same, so no change event fires
        // from here; the callers fire it.
        activeIndices.setData(filterModel.getActiveIndices().iterator());
    }

    public IFilterModel getFilterModel() {
        return filterModel;
    }

    @Override
    public void filterChanged(FilterEvent event) {
        if (event.getType() == 3) {
            updateActiveIndices();
            fireSelectionChanged();
        }
    }

    @Override
    public void cleanup() {
        super.cleanup();
        // Passing null unregisters the filter listener when one was added, so filter events no
        // longer reach this model; the current map array stays in place.
        this.setFilterModel(null);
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

    /**
     * Two parallel arrays: data lists the active indices in order, and indices maps each index
     * back to its position, or to -1 when inactive. For capacity 5 and active {1, 3}, data starts
     * 1, 3 with size 2, and indices is -1, 0, -1, 1, -1.
     */
    private static final class ActiveIndicesArray implements IndexedIntArray {

        private final int[] data;
        private final int[] indices;

        private int size = 0;

        public ActiveIndicesArray(int size) {
            data = new int[size];
            indices = new int[size];
            clear();
        }

        @Override
        public int get(int index) {
            // Callers must keep index below getSize(); positions at or past size hold values left
            // from earlier fills.
            return data[index];
        }

        @Override
        public int getSize() {
            return size;
        }

        @Override
        public int indexOf(int i) {
            return indices[i];
        }

        @Override
        public boolean contains(int i) {
            return (indices[i] >= 0);
        }

        public void setData(IntIterator iterator) {
            // Every entry of indices is reset first, so indices dropped from the filter read as
            // absent; data is simply overwritten from the start.
            clear();
            while (iterator.hasNext()) {
                int val = iterator.next();
                data[size] = val;
                indices[val] = size;
                ++size;
            }
        }

        private void clear() {
            size = 0;
            for (int i = 0; i < indices.length; i++) {
                indices[i] = -1;
            }
        }

        @Override
        public IntIterator iterator() {
            return ArrayUtil.createIntIterator(data, size);
        }


        @Override
        public IntArray getIndicesArray() {
            return ArrayUtil.createIntArray(indices);
        }

    }

    @Override
    public String toString() {
        return "FilterMappedSelectionModel(" + filterModel + ", " + selectionModel + ")";
    }

}
