package org.andengine.entity;

/**
 * Stand-in for AndEngine's IEntity: the type of whatever a level loader creates.
 */
public interface IEntity {
}
