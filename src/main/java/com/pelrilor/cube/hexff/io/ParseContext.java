package com.pelrilor.cube.hexff.io;

import com.pelrilor.cube.util.Debug;

import java.util.ArrayList;
import java.util.List;

/**
 * Where a reader is in the item tree, for error reports. Each nested item gets a context named
 * by its list index or map key. An exception is recorded on the context of the item that failed;
 * the parse as a whole is successful while the root context has none.
 */
public class ParseContext 
{
	public String description = "";
	
	private String name;
	private ParseContext parent;
	private Exception exception;
	
	/** the contexts of the whole tree that have an exception, kept by the root */
	private List errors;
	
	public ParseContext(String name)
	{
		this.name = name;
		// Only a root creates the list. Pushed contexts share it, so hasErrors on the root sees a
		// failure anywhere in the tree.
		this.errors = new ArrayList();
	}
	
	private ParseContext(String name, ParseContext parent)
	{
		this.name = name;
		this.parent = parent;
		this.errors = parent.errors;
	}
	
	public ParseContext push(String name)
	{
		return new ParseContext(name, this);
	}
	
	public ParseContext pop()
	{
		return parent;
	}
	
	public void setException(Exception e)
	{
		// A context is listed only once. A later exception replaces the earlier one in its
		// message.
		if (exception == null)
			errors.add(this);
		exception = e;
	}
	
	public boolean hasErrors()
	{
		// This covers the whole tree, while isSuccessful checks only this context.
		return !errors.isEmpty();
	}
	
	public boolean isSuccessful()
	{
		return exception == null;
	}
	
	public String getPath()
	{
		// For example, a field of the fourth list entry under the root gives "hexff/3/name".
		return parent == null ? name : parent.getPath() + "/" + name;
	}
	
	public String getErrorMessage()
	{
		return getPath() + (description.length() > 0 ? " (" + description + ")" : "") + " : " + exception;
	}
	
	public void printErrors()
	{
		for (int i = 0; i < errors.size(); i++)
			System.out.println(((ParseContext) errors.get(i)).getErrorMessage());
	}
	
	public void printExceptions()
	{
		for (int i = 0; i < errors.size(); i++)
			Debug.printStackTrace(((ParseContext) errors.get(i)).exception);
	}
}
