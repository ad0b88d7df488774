package com.velrenia.android.utils;

// This class represents an index path. Index of a cell is it's section and row. Row can be null
// if the section header is provided.
public class IndexPath {
	
	private Integer row;
	private Integer section;
	
	public static final int HEADER_ROW_INDEX = -1;
	
	public IndexPath(Integer row, Integer section) {
		// Both arguments are unboxed, so neither may be null; a null throws NullPointerException.
		this.row = row.intValue();
		this.section = section.intValue();
	}
	
	// Constructor for a header row in a section
	public IndexPath(int section) {
		this.row = null;
		this.section = section;
	}
	
	public IndexPath(int row, int section) {
		this.row = row;
		this.section = section;
	}
	
	/**
	 * Leaves section null, so getSectionValue and equals throw until a section is set.
	 */
	public IndexPath() {
		this.row = null;
		this.section = null;
	}
	
	// Constructor for a header section
	public IndexPath(Integer section) {
		this.row = null;
		this.section = section;
	}
	
	public Integer getRow() {
		return row;
	}
	
	public Integer getSection() {
		return section;
	}
	
	public int getSectionValue() {
		return section;
	}
	
	public int getRowValue() {
		
		if(row == null) {
			// A header row (null row) is reported as -1.
			return IndexPath.HEADER_ROW_INDEX;
		} else {
			return row;
		}
	}
	
	public void setRow(Integer row) {
		this.row = row;
	}
	
	public void setSection(Integer section) {
		this.section = section;
	}
	
	public void setRow(int row) {
		this.row = row;
	}
	
	public void setSection(int section) {
		this.section = section;
	}
	
	public boolean isSectionHeader() {
		return (this.row == null);
	}
	
	// Tests for equality with the given indexpath.
	public boolean equals(IndexPath indexPath) {
		
		// Equal only when sections match and both rows are null, or both rows are non-null and
		// equal, so a header never equals a row of its own section. The parameter type is
		// IndexPath, not Object, so hash-based collections do not call this.
		if(section.equals(indexPath.getSection())) {
			if(row == null && indexPath.getRow() == null) {
				return true;
			} else if(row != null && indexPath.getRow() != null) {
				return row.equals(indexPath.getRow());
			}
		}
		
		return false;
	}
}
