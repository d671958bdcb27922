package com.torlavex.tpe.common.template.resource;

/**
 * A resource attached to a template (Template.addResources/getResources). No member is used.
 */
public class Resource {
}
