/*
 * Result kinds; string mapping falls back to auto and never produces time.
 */
package com.torlavex.tpe.common.data.expression;

public enum ResultType {
    auto,
    text,
    number,
    date,
    time,
    currency
}
