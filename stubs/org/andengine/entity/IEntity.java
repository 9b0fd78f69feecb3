/*
 * Stand-in for AndEngine's IEntity: the type of whatever a level loader creates.
 */
package org.andengine.entity;

public interface IEntity {
}
