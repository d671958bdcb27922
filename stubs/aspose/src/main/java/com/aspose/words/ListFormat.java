// Replacement for the commercial Aspose.Words API (not available): only the members WordCOMDriver calls; documents are written with Apache POI.
package com.aspose.words;

/** The list and level of a paragraph (or style); no list means getListLevel() is null. */
public class ListFormat {
	final Paragraph owner;
	List list;
	int levelNumber;

	ListFormat(Paragraph owner) {
		this.owner = owner;
	}

	public List getList() { return list; }

	public void setList(List v) {
		list = v;
		levelNumber = 0;
	}

	public ListLevel getListLevel() { return list == null ? null : list.levels[levelNumber]; }
	public int getListLevelNumber() { return levelNumber; }
	public void setListLevelNumber(int v) { levelNumber = Math.max(0, Math.min(8, v)); }
	public void applyNumberDefault() { setList(new List(true)); }
	public void applyBulletDefault() { setList(new List(false)); }
	public void listIndent() { setListLevelNumber(levelNumber + 1); }
	public void listOutdent() { setListLevelNumber(levelNumber - 1); }

	void copyFrom(ListFormat other) {
		list = other.list;
		levelNumber = other.levelNumber;
	}
}
