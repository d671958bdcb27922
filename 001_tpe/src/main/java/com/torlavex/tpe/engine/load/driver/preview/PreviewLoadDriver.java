package com.torlavex.tpe.engine.load.driver.preview;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.expression.DataExpression;
import com.torlavex.tpe.common.dataset.DataSource;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.engine.data.execution.ExecutionToken;
import com.torlavex.tpe.engine.data.model.Entity;
import com.torlavex.tpe.engine.load.LoadSession;
import com.torlavex.tpe.engine.load.driver.ILoadDriver;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The preview driver used in the studio to preview the data currently loaded in
 * a tpe model. It hold a number of result elements for each execution token and
 * return, each time it is requested, an entity containing the result elements
 * in order.
 * 
 */
public class PreviewLoadDriver implements ILoadDriver
{

  /**
   * Upper bound for the random result count; getRandomNumber turns it into a value from 1 to 15.
   */
  private final Integer maxSize = 15;

  /**
   * Set containing the registered execution tokens
   */
  private Set<ExecutionToken> registeredExecutionTokens = new HashSet<ExecutionToken>();

  /**
   * Map between the execution token unique id and the actual execution token
   */
  private Map<String, ExecutionToken> idEtMap = new HashMap<String, ExecutionToken>();
  /**
   * Map between the execution token unique id and the maximum number of results
   * associated to that execution token
   */
  private Map<String, Integer> idSizeMap = new HashMap<String, Integer>();
  /**
   * Map between the execution token unique id and the number is consumed depth
   * elements
   */
  private Map<String, Integer> consumedEtMap = new HashMap<String, Integer>();
  /**
   * The last entity requested
   */
  private Entity currentEntity = null;

  /*
   * (non-Javadoc)
   * 
   * @see com.torlavex.tpe.engine.load.driver.ILoadDriver#cleanUp()
   */
  @Override
  public void cleanUp()
  {

  }

  /*
   * (non-Javadoc)
   * 
   * @see com.torlavex.tpe.engine.load.driver.ILoadDriver#getContext(java.lang.
   * String)
   */
  @Override
  public Feature getContext(String etId)
  {
    // No context feature is exposed by this driver.
    return null;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.torlavex.tpe.engine.load.driver.ILoadDriver#getData(java.lang.
   * String, int)
   */
  @Override
  public Entity getData(String etId, int level)
  {
    // Both arguments are ignored: this is the entity built by the last hasNext call that returned
    // true, whatever token asks.
    return currentEntity;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.torlavex.tpe.engine.load.driver.ILoadDriver#getDriverEvaluationScore
   * (com.torlavex.tpe.common.data.Feature)
   */
  @Override
  public int getDriverEvaluationScore(Feature driverFeature)
  {
    // Fixed score of 0 for any feature.
    return 0;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.torlavex.tpe.engine.load.driver.ILoadDriver#getDriverFeatures(com
   * .torlavex.tpe.common.dataset.DataSource)
   */
  @Override
  public Feature getDriverFeatures(DataSource dataSource)
  {
    return null;
  }

  /**
   * Advance to the next generated entity for the specified execution token.
   * When all results are consumed, a new maximum is generated and false is
   * returned.
   */
  public boolean hasNext(String etId, int level)
  {
    // genereaza o colectie de elemente in memorie. pentru a reprezenta rezultatul etului.

    int currentEtNumber = consumedEtMap.get(etId);
    // The token must have been registered; for an unknown id the map lookup gives null and
    // unboxing it throws NullPointerException.
    int etMaxNumber = idSizeMap.get(etId);
    ExecutionToken requestedToken = idEtMap.get(etId);
    
    if(currentEtNumber >= etMaxNumber)
    {
     // The consumed count starts again at 0, so the next iteration yields the full new maximum.
     idSizeMap.put(etId, getRandomNumber(maxSize));
     consumedEtMap.put(etId, 0);
     return false;
    }
    else
    {
     // The entity is built before the count rises, so the first one of a token carries the suffix
     // " - 0".
     this.currentEntity = getEntity(requestedToken);
     increaseConsumedEt(etId);
     return true;
    }
  }
 
  
  /**
   * Increase the number of consumed results for this execution token id
   * @param etId  The execution token id
   */
  private void increaseConsumedEt(String etId)
  {
    int consNumber = consumedEtMap.get(etId);
    consNumber ++;
    consumedEtMap.put(etId, consNumber);
  }
  

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.torlavex.tpe.engine.load.driver.ILoadDriver#initDriver(com.torlavex
   * .tpe.common.dataset.DataSource)
   */
  @Override
  public void initDriver(DataSource dataSource)
  {

  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.torlavex.tpe.engine.load.driver.ILoadDriver#prepareDriver(com.torlavex
   * .tpe.engine.load.LoadSession)
   */
  @Override
  public void prepareDriver(LoadSession loadSession)
  {

  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.torlavex.tpe.engine.load.driver.ILoadDriver#register(com.torlavex
   * .tpe.engine.data.execution.ExecutionToken)
   */
  @Override
  public void register(ExecutionToken executionToken)
  {
    // generate the maximum number of available result elements
    
   System.out.println("et registered: " + executionToken.getDataLink().getAbsoluteQName());
    registeredExecutionTokens.add(executionToken);
    // Every registered token gets between 1 and 15 results, never zero.
    int maxNr = getRandomNumber(maxSize);
    System.out.println("Nr elem: " + maxNr);
    
    idSizeMap.put(executionToken.getId(), maxNr);

    idEtMap.put(executionToken.getId(), executionToken);

    // Starting at 0 makes hasNext return true exactly maxNr times before the first false.
    consumedEtMap.put(executionToken.getId(), 0);
  }

  /**
   * Get a random number between 1 and {@link PreviewLoadDriver#maxSize} inclusive
   * @return
   */
  private int getRandomNumber(int maxSize)
  {
    Random r = new Random();
    // nextInt(maxSize) gives 0 to maxSize-1; adding 1 shifts it to 1 to maxSize. The parameter
    // hides the field of the same name.
    return r.nextInt(maxSize) + 1;
  }

  /**
   * One property per referenced expression, valued "qName - consumed", e.g. "a.b - 3" after three
   * entities.
   */
  private Entity getEntity(ExecutionToken et)
  {
    Entity resEntity = new Entity();

    for (DataExpression expr : et.getReferences())
    {
      String atrName = expr.getQName();
      // construieste o proprietate pentru aceasta
      Property prop = PropertyUtils.makeProperty(
          atrName, 
          "",
          atrName + " - " +consumedEtMap.get(et.getId()));
      
      resEntity.addProperty(prop);
      
    }

    return resEntity;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.torlavex.tpe.engine.load.driver.ILoadDriver#abort()
   */
  @Override
  public void abort()
  {

  }

  /**
   * The engine's call: the parent level plays no part, so it serves the two-argument hasNext.
   */
  @Override
  public boolean hasNext(String etId, int level, int parentLevel)
  {
    return hasNext(etId, level);
  }

}
