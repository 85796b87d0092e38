package com.alibaba.up.common.service.mapper;

/**
 * Two-way conversion between entity model M and data object D.
 */
public interface Mapper<M, D> {

    /**
     * DO转换为Entity Model
     *
     * @param doObject
     * @return
     */
    M toModel(D doObject);

    /**
     * Entity Model转换为DO
     *
     * @param m
     * @return
     */
    D toDO(M m);

}
