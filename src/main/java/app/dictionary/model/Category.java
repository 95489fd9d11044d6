/*
 * A mutable holder with public fields and no behaviour; showSelectDialog displays name, and the
 * dialog listeners pass id on.
 */
package app.dictionary.model;

/**
 * A vocabulary category: its row id, its name and whether it is picked in a choice list. The fields
 * stay 0, null and false until they are assigned.
 */
public final class Category {
    public int id;
    public String name;
    public boolean picked;
}
