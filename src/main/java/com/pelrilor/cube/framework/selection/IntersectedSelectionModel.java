/*
 * Wraps another selection model and exposes only the part of its selection that lies in a given
 * index set. Single-index adds and removes outside that set are ignored, and reads intersect the
 * wrapped selection with the set. Events from the wrapped model are forwarded with their data
 * intersected the same way. A nested Serializer stores and rebuilds the wrapped model and the set.
 */
package com.pelrilor.cube.framework.selection;

import com.pelrilor.cube.framework.data.ArrayUtil;
import com.pelrilor.cube.framework.data.IntSet;
import com.pelrilor.cube.hexff.core.AbstractSerializer;
import com.pelrilor.cube.util.MapUtil;

import java.util.Map;

public class IntersectedSelectionModel extends
        TransformedSelectionModel {

    public static final String FORMAT_ID = "cube.framework.selection.IntersectedSelectionModel";

    private IntSet indices;

    public IntersectedSelectionModel(ISelectionModel model) {
        this(model, ArrayUtil.EMPTY_INT_SET);
    }

    public IntersectedSelectionModel(ISelectionModel model, IntSet indices) {
        super(model);
        this.indices = indices;
    }

    public void setIndices(IntSet indices) {
        // Replacing the set changes what getSelection returns, so a change event follows.
        this.indices = indices;
        fireSelectionChanged();
    }

    public IntSet getIndices() {
        return indices;
    }

    @Override
    public void addSelectionIndex(int index) {
        if (indices.contains(index)) {
            selectionModel.addSelectionIndex(index);
        }
    }

    @Override
    public void removeSelectionIndex(int index) {
        if (indices.contains(index)) {
            selectionModel.removeSelectionIndex(index);
        }
    }

    @Override
    public IntSet getSelection() {
        return ArrayUtil.intersect(indices, selectionModel.getSelection());
    }

    @Override
    public void selectionChanged(SelectionEvent event) {
        // The forwarded event keeps the wrapped model's event id; only its data is narrowed to the
        // index set.
        fireSelectionEvent(new SelectionEvent(event.getEventId(), ArrayUtil.intersect(indices, event.getData())));
    }

    @Override
    public String toString() {
        return "IntersectedSelectionModel(" + selectionModel + ", " + indices + ")";
    }

    public static final class Serializer extends AbstractSerializer {

        @Override
        public Map getFields(Object object) {
            IntersectedSelectionModel model = (IntersectedSelectionModel) object;
            return MapUtil.createMap(
                    "selectionModel", model.selectionModel,
                    "indices", model.indices);
        }

        @Override
        public Object createObject(Map fields) {
            ISelectionModel model = (ISelectionModel) fields.get("selectionModel");
            IntSet indices = (IntSet) fields.get("indices");
            return new IntersectedSelectionModel(model, indices);
        }

    }
}
