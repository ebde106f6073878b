/*
 * Presents a wrapped selection model through a map array that turns each view index into an
 * underlying index. Adds and removes pass get(index) to the wrapped model. Reads and forwarded
 * events run the wrapped selection through transform, so both report in the same index space. A
 * nested Serializer saves and rebuilds the wrapped model with its map array.
 */
package com.pelrilor.cube.framework.selection;

import com.pelrilor.cube.framework.data.ArrayUtil;
import com.pelrilor.cube.framework.data.IndexedIntArray;
import com.pelrilor.cube.framework.data.IntSet;
import com.pelrilor.cube.hexff.core.AbstractSerializer;
import com.pelrilor.cube.util.MapUtil;

import java.util.Map;

public class MappedSelectionModel extends
        TransformedSelectionModel {

    public static final String FORMAT_ID = "cube.framework.selection.MappedSelectionModel";

    private IndexedIntArray maparray;

    public MappedSelectionModel(ISelectionModel delegate) {
        this(delegate, ArrayUtil.EMPTY_INDEXED_INT_ARRAY);
    }

    public MappedSelectionModel(ISelectionModel delegate, IndexedIntArray mapArray) {
        super(delegate);
        this.maparray = mapArray;
    }

    public void setMapArray(IndexedIntArray mapArray) {
        this.maparray = mapArray;
        // The map decides how every underlying index is seen, so any replacement fires a change.
        fireSelectionChanged();
    }

    public IndexedIntArray getMapArray() {
        return maparray;
    }

    @Override
    public void addSelectionIndex(int index) {
        // The view index must be a valid position in the map array; for a map holding 1, 3, view
        // index 1 selects underlying index 3.
        selectionModel.addSelectionIndex(maparray.get(index));
    }

    @Override
    public void removeSelectionIndex(int index) {
        selectionModel.removeSelectionIndex(maparray.get(index));
    }

    private IntSet transform(IntSet intset) {
        // Underlying indices absent from the map array are dropped by the intersection before
        // isubset is applied.
        return ArrayUtil.isubset(maparray, ArrayUtil.intersect(maparray, intset));
    }

    @Override
    public IntSet getSelection() {
        return transform(selectionModel.getSelection());
    }

    @Override
    public void selectionChanged(SelectionEvent event) {
        fireSelectionEvent(new SelectionEvent(event.getEventId(), transform(event.getData())));
    }

    @Override
    public String toString() {
        return "MappedSelectionModel(" + selectionModel + ", " + maparray + ")";
    }

    public static final class Serializer extends AbstractSerializer {

        @Override
        public Map getFields(Object object) {
            MappedSelectionModel model = (MappedSelectionModel) object;
            return MapUtil.createMap(
                    "selectionModel", model.selectionModel,
                    "maparray", model.maparray);
        }

        @Override
        public Object createObject(Map fields) {
            ISelectionModel selectionModel = (ISelectionModel) fields.get("selectionModel");
            IndexedIntArray maparray = (IndexedIntArray) fields.get("maparray");
            return new MappedSelectionModel(selectionModel, maparray);
        }

    }
}
