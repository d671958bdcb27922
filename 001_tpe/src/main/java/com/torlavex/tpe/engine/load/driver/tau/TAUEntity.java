/*
 * Pairs an engine Entity with the Tau entity it stands for, so both can be passed as one value;
 * both fields start null and are stored as given by the constructor and setters, without checks.
 */
package com.torlavex.tpe.engine.load.driver.tau;

import com.torlavex.tau.ITtdEntity;
import com.torlavex.tpe.engine.data.model.Entity;

/**
 * Holder class for a Tau entity. Used only for convenience.
 * 
 */
public class TAUEntity {

  private ITtdEntity tauEntity = null;
  private Entity entity = null;

  public TAUEntity(Entity entity, ITtdEntity tauEntity) {
    super();
    this.entity = entity;
    this.tauEntity = tauEntity;
  }

  public ITtdEntity getTauEntity() {
    return tauEntity;
  }

  public void setTauEntity(ITtdEntity tauEntity) {
    this.tauEntity = tauEntity;
  }

  public Entity getEntity() {
    return entity;
  }

  public void setEntity(Entity entity) {
    this.entity = entity;
  }

}
