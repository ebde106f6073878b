package com.pelrilor.cube.framework.selection;

import com.pelrilor.cube.framework.data.IntIterator;

/**
 * Base of the models that show another model's selection in a changed form. It listens to that
 * model only while it has listeners of its own; subclasses turn the delegate's events into their
 * own in selectionChanged(). Clearing and inverting act on the whole delegate.
 */
public abstract class TransformedSelectionModel extends AbstractSelectionModel implements ISelectionListener {

	protected ISelectionModel selectionModel;
	
	/**
	 * setSelectionModel must be called before any other method, since each one goes to the
	 * delegate.
	 */
	public TransformedSelectionModel() {
	}
	
	public TransformedSelectionModel(ISelectionModel selectionModel) {
		this.selectionModel = selectionModel;
	}
	
	public void setSelectionModel(ISelectionModel selectionModel) {
		// Detaches from the old delegate only when attached, because this model listens only while
		// it has listeners.
		if(this.selectionModel != null && hasListeners()) {
			cleanupListeners();
		}
		this.selectionModel = selectionModel;
		if(hasListeners()) {
			initializeListeners();
		}
		// Fires even when nothing else changed, so listeners see the new delegate's selection.
		fireSelectionChanged();
	}
	
	@Override
	public int getCapacity() {
		return selectionModel.getCapacity();
	}
	
	@Override
	public void addSelectionListener(ISelectionListener listener) {
		// The state is taken before adding, so only the first listener attaches this model to the
		// delegate.
		boolean hadListeners = hasListeners();
		super.addSelectionListener(listener);
		if(!hadListeners) {
			initializeListeners();
		}
	}
	
	@Override
	public void removeSelectionListener(ISelectionListener listener) {
		boolean hadListeners = hasListeners();
		super.removeSelectionListener(listener);
		// Detaches only when the last listener goes, which mirrors addSelectionListener.
		if(hadListeners && !hasListeners()) {
			cleanupListeners();
		}
	}
	
	protected void initializeListeners() {
		selectionModel.addSelectionListener(this);
	}
	
	protected void cleanupListeners() {
		selectionModel.removeSelectionListener(this);
	}
	
	@Override
	public void cleanup() {
		// Only an attached model has anything to detach.
		if(hasListeners()) {
			cleanupListeners();
		}
	}
	
	/**
	 * The delegate leaves the batch first, while this model still holds its event back; then this
	 * model tells its listeners the new selection once.
	 */
	@Override
	public void setAdjusting(boolean isAdjusting) {
		selectionModel.setAdjusting(isAdjusting);
		super.setAdjusting(isAdjusting);
	}
	
	/**
	 * The delegate is kept adjusting over the batch, so it fires once at the end.
	 */
	@Override
	public void addSelectionIndices(IntIterator iterator) {
		// The old flag is restored rather than set to false, so a batch the caller has already
		// opened stays open.
		boolean oldAdjusting = selectionModel.isAdjusting();
		selectionModel.setAdjusting(true);
		while(iterator.hasNext()) {
			addSelectionIndex(iterator.next());
		}
		selectionModel.setAdjusting(oldAdjusting);
	}
	
	@Override
	public void removeSelectionIndices(IntIterator iterator) {
		boolean oldAdjusting = selectionModel.isAdjusting();
		selectionModel.setAdjusting(true);
		while(iterator.hasNext()) {
			removeSelectionIndex(iterator.next());
		}
		selectionModel.setAdjusting(oldAdjusting);
	}
	
	@Override
	public void setSelection(IntIterator iterator) {
		// The nested addSelectionIndices finds the delegate adjusting and leaves it so; the
		// delegate fires once, when the old flag comes back.
		boolean oldAdjusting = selectionModel.isAdjusting();
		selectionModel.setAdjusting(true);
		clearSelection();
		addSelectionIndices(iterator);
		selectionModel.setAdjusting(oldAdjusting);
	}
	
	@Override
	public void clearSelection() {
		selectionModel.clearSelection();
	}
	
	@Override
	public void invertSelection() {
		selectionModel.invertSelection();
	}
	
}
