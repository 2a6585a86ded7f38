package de.rendavia.mticket.view;

/** A field that holds a group of subfields. */
public interface SubfieldHost {
    SubfieldController getSubfieldController();
}
