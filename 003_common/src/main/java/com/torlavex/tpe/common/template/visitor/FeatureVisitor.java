/*
 * Reports a feature to a consumer, then recurses into its child features before reporting its own
 * properties. Properties are reported through PropertyVisitor, so a property's Value follows right
 * after the property itself.
 */
package com.torlavex.tpe.common.template.visitor;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.utils.TRSException;

public class FeatureVisitor implements ITemplateVisitor
{
  private Feature feature = null;
  
  public FeatureVisitor (Feature feature)
  {
    this.feature = feature;
  }
  
  public void accept (ITemplateConsumer consumer) throws TRSException
  {
    consumer.consumeFeature (feature);

    // Nested features are walked fully before the parent's properties. For example, feature A with
    // child B and property p is reported in the order A, B's subtree, then p.
    for (Feature childfeature : feature.getFeatures ())
    {
      FeatureVisitor featurevisitor = new FeatureVisitor (childfeature);
      featurevisitor.accept (consumer);
    }
    
    for (Property property : feature.getProperties ())
    {
      PropertyVisitor propertyvisitor = new PropertyVisitor (property);
      propertyvisitor.accept (consumer);
    }
  }
}
