package com.torlavex.tpe.engine.output.utils;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.data.expression.IExpression;
import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.engine.evaluator.EvaluationContext;
import com.torlavex.tpe.engine.evaluator.IEvaluator;

import java.util.List;

/**
 * Builds a FormatInfo whose "expression" properties hold evaluated values. Formats and features
 * without expressions are returned as the same objects.
 */
public class FormatInfoEvaluator {

    //--------------------------------------------------------------------------

    /**
     * Check if a given feature, or its feature children, contains expression to evaluate
     * @param feature structure which might contain expression property
     * @return true if an expression property was found
     */
    private boolean needsEvaluation (Feature feature) {

        // check current feature for existence of expression property
        List<Property> propToEval = PropertyUtils.findPropertiesByType(feature, "expression");
        if (propToEval.size() > 0)
            return true;

        // check for existence of expression property in feature children
        for (Feature childFeature: feature.getFeatures())
            if (needsEvaluation(childFeature))
                return true;

        // expression property is missing from current feature and its children
        return false;
    }

    //--------------------------------------------------------------------------

    /**
     * Evaluate given feature. Will evaluate expression properties in the feature and the children
     * @throws TRSException
     */
    private Feature evaluateFeature (Feature feature, IEvaluator evaluator, EvaluationContext context)
            throws TRSException {

        // no need to create evaluate feature if no expression property is found.
        if (!needsEvaluation(feature))
            return feature;

        // copy into new feature to have in return
        Feature evaluatedFeature = new Feature();
        // The rebuilt feature holds the tag, the properties and the child features.
        evaluatedFeature.setTag(feature.getTag());

        for (Property property: feature.getProperties()) {
            // check for need to evaluate
            if (property.getType() != null &&
                    property.getType().equals("expression")) {

                // The content of an "expression" property must be an IExpression, or the cast
                // throws ClassCastException.
                IExpression expToEval = (IExpression)property.getValue().getContent();
                Property evaluatedProperty = new Property();
                // Only the name is copied over to the evaluated property, not the type.
                evaluatedProperty.setName(property.getName());

                // If evaluation fails, a TRSException propagates and no partial feature is
                // returned.
                Value val = evaluator.evaluate(expToEval, context);

                evaluatedProperty.setValue(val);
                evaluatedFeature.addProperty(evaluatedProperty);
            }
            else {
                // add to new feature as is
                evaluatedFeature.addProperty(property);
            }
        }

        // go over feature children and evaluate them
        for (Feature childFeature: feature.getFeatures()) {
            // Children without expressions come back as the same objects, so only subtrees that
            // contain expressions are rebuilt.
            Feature evaluatedChildFeature = evaluateFeature(childFeature, evaluator, context);
            evaluatedFeature.addFeature(evaluatedChildFeature);
        }

        return evaluatedFeature;
    }

    //--------------------------------------------------------------------------

    public FormatInfo evaluateFormatInfo (FormatInfo format, IEvaluator evaluator, EvaluationContext context)
            throws TRSException {

        // A null format yields null rather than an error.
        if (format == null)
            return null;

        // The loop stops at the first feature that needs evaluation. If none does, or there are no
        // features, the original format is returned.
        boolean needEval = false;

        // check each feature of format info for need to evaluation
        for (Feature feature: format.getFeatures()) {

            // exit check loop if previous feature needed evaluating
            if (needEval == true)
                break;

            needEval = needsEvaluation(feature);
        }

        // return original format info if no features needed to be evaluated
        if (needEval == false)
            return format;

        // at this point there were expression to be evaluated. New format info will be created
        // and return in process

        FormatInfo fi = new FormatInfo();

        // Once any feature needs evaluation, every feature goes through evaluateFeature. Features
        // without expressions are added as the same objects.
        for (Feature feature: format.getFeatures()) {

            Feature evaluatedFeature = evaluateFeature(feature, evaluator, context);
            fi.addFeature(evaluatedFeature);
        }

        return fi;
    }

    //--------------------------------------------------------------------------
}
