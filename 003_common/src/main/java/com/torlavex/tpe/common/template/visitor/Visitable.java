package com.torlavex.tpe.common.template.visitor;

/**
 * Items that can be walked by a Visitor
 */
public interface Visitable {
    /**
     *  Walk through the object, dispatching to one or all of the handleXXXX methods
     *  on the passed visitor as appropriate
     *
     *  @param parent parent object
     *  @param visitor visitor to dispatch to
     */
    public void visit(Visitable parent, Visitor visitor);
}
