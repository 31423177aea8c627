package com.solvito.model;

/**
 * 考试频道Model
 *
 */
public class KaoshiChannel extends BaseKaoshi {
}
