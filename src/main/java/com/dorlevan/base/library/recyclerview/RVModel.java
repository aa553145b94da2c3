package com.dorlevan.base.library.recyclerview;

/** A row of an RVAdapter list. */
public interface RVModel {
}
