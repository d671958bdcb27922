/*
 * Declares paired begin and end callbacks for walking a document specification, one pair for each
 * kind of element, from logging, metadata and output to templates, data sources, variables, input
 * and output configuration, drivers, renderers and configurators. The interface does not fix a
 * call order, but the begin and end names suggest each end call closes the begin call for the same
 * element, so nested elements fall between them. Every callback may throw TRSException to stop the
 * walk.
 */
package com.torlavex.tpe.report.api.visitor;

import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.report.api.AltairConfigMetadata;
import com.torlavex.tpe.report.api.AltairConfiguration;
import com.torlavex.tpe.report.api.AltairDataSource;
import com.torlavex.tpe.report.api.AltairDocumentSpecification;
import com.torlavex.tpe.report.api.AltairInputConfig;
import com.torlavex.tpe.report.api.AltairInputDSConfiguration;
import com.torlavex.tpe.report.api.AltairInputDSConfigurator;
import com.torlavex.tpe.report.api.AltairInputDriver;
import com.torlavex.tpe.report.api.AltairInputDriverValidator;
import com.torlavex.tpe.report.api.AltairLogging;
import com.torlavex.tpe.report.api.AltairMetadata;
import com.torlavex.tpe.report.api.AltairOutput;
import com.torlavex.tpe.report.api.AltairOutputConfig;
import com.torlavex.tpe.report.api.AltairOutputConfigurator;
import com.torlavex.tpe.report.api.AltairOutputDriver;
import com.torlavex.tpe.report.api.AltairOutputNodeRenderer;
import com.torlavex.tpe.report.api.AltairOutputValueRenderer;
import com.torlavex.tpe.report.api.AltairTemplate;
import com.torlavex.tpe.report.api.AltairVariable;

public interface DocumentSpecificationVisitor{

	/**
	 * Outermost pair, which takes the whole specification so an implementation can set up state
	 * before any nested element is visited and finish it afterwards.
	 */
	void beginVisitDocumentSpecification( AltairDocumentSpecification inspec )throws TRSException;
	void endVisitDocumentSpecification( AltairDocumentSpecification inspec)throws TRSException;
	
	/**
	 * The no-argument log pair carries no AltairLogging object, so it can only mark where logging
	 * begins and ends; the overloads below receive the element itself.
	 */
	void beginVisitLog()throws TRSException;
	void endVisitLog()throws TRSException;	
	/**
	 * Receives the logging element, so an implementation can read its settings here instead of in
	 * the no-argument pair.
	 */
	void beginVisitLog( AltairLogging log)throws TRSException;	
	void endVisitLog( AltairLogging log)throws TRSException;
	
	void beginVisitMetadata( AltairMetadata metadata)throws TRSException;
	void endVisitMetadata( AltairMetadata metadata)throws TRSException;
	
	/**
	 * Like the log pair, output has a no-argument overload that only marks position and an
	 * overload taking the AltairOutput element.
	 */
	void beginVisitOutput( )throws TRSException;	
	void endVisitOutput( )throws TRSException;
	void beginVisitOutput( AltairOutput output)throws TRSException;
	void endVisitOutput( AltairOutput output)throws TRSException;
	
	void beginVisitTemplate( AltairTemplate tmpl)throws TRSException;
	void endVisitTemplate( AltairTemplate tmpl)throws TRSException;
	
	void beginVisitDataSource( AltairDataSource ds )throws TRSException;
	void endVisitDataSource( AltairDataSource ds )throws TRSException;

	void beginVisitVariable( AltairVariable variable )throws TRSException;
	void endVisitVariable( AltairVariable variable )throws TRSException;
	
	void beginVisitConfiguration( AltairConfiguration config )throws TRSException;
	void endVisitConfiguration( AltairConfiguration config )throws TRSException;
	
	/**
	 * Input configuration is split across configuration, driver, driver validator, data source
	 * configuration and data source configurator callbacks, each taking its own element type.
	 */
	void beginVisitInputConfiguration( AltairInputConfig iconfig )throws TRSException;
	void endVisitInputConfiguration( AltairInputConfig iconfig )throws TRSException;
	
	void beginVisitInputDriver(	AltairInputDriver idriver)throws TRSException;
	void endVisitInputDriver(	AltairInputDriver idriver)throws TRSException;
	
        void beginVisitInputDriverValidator(	AltairInputDriverValidator idriverValidator)throws TRSException;
	void endVisitInputDriverValidator(	AltairInputDriverValidator idriverValidator)throws TRSException;
        
	void beginVisitInputDSConfiguration( AltairInputDSConfiguration ids )throws TRSException;
	void endVisitInputDSConfiguration( AltairInputDSConfiguration ids )throws TRSException;
	
        void beginVisitInputDSConfigurator( AltairInputDSConfigurator idsc )throws TRSException;
	void endVisitInputDSConfigurator( AltairInputDSConfigurator idsc )throws TRSException;
	

	
	/**
	 * The output-side callbacks mirror the input side, with configuration, driver, node renderer
	 * and value renderer each given their own pair.
	 */
	void beginVisitOutputConfiguration( AltairOutputConfig oconf )throws TRSException;
	void endVisitOutputConfiguration( AltairOutputConfig oconf)throws TRSException;
	
	void beginVisitOutputDriver( AltairOutputDriver odrv)throws TRSException;
	void endVisitOutputDriver( AltairOutputDriver oconf)throws TRSException;
	
	void beginVisitOutputNodeRenderer( AltairOutputNodeRenderer onr )throws TRSException;
	void endVisitOutputNodeRenderer( AltairOutputNodeRenderer onr )throws TRSException;
	
	void beginVisitOutputValueRenderer( AltairOutputValueRenderer ovr  )throws TRSException;
	void endVisitOutputValueRenderer( AltairOutputValueRenderer ovr   )throws TRSException;
	
	
	/**
	 * The plural pairs for templates, runtime options, data sources and variables pass no element,
	 * so they can only bracket a group; per-element data reaches the singular callbacks such as
	 * beginVisitTemplate.
	 */
	void beginVisitTemplates( )throws TRSException;
	void endVisitTemplates( )throws TRSException;		
	
	void beginVisitRuntimeOptions( )throws TRSException;
	void endVisitRuntimeOptions( )throws TRSException;
	
	void beginVisitDataSources( )throws TRSException;
	void endVisitDataSources( )throws TRSException;
	
	void beginVisitVariables( )throws TRSException;
	void endVisitVariables( )throws TRSException;
	
        /**
         * Config metadata takes its own AltairConfigMetadata type, separate from the
         * AltairMetadata passed to beginVisitMetadata.
         */
        void beginVisitConfigMetadata( AltairConfigMetadata cm )throws TRSException;
	void endVisitConfigMetadata(AltairConfigMetadata cm)throws TRSException;
	
        
        /**
         * The output configurator pair is kept apart from the output configuration pair and
         * receives an AltairOutputConfigurator.
         */
        void beginVisitOutputConfigurator( AltairOutputConfigurator oc )throws TRSException;
	void endVisitOutputConfigurator( AltairOutputConfigurator oc )throws TRSException;
	
        
}
