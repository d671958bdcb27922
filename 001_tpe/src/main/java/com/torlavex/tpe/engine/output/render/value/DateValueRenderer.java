/*
 * Parses a date string using the value's own pattern and locale, then rewrites it with the output
 * date pattern and locale; when parsing fails the original string is written unchanged.
 */
package com.torlavex.tpe.engine.output.render.value;

import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.utils.LocaleUtils;
import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import com.torlavex.tpe.engine.output.render.RenderToken;
import com.torlavex.tpe.engine.output.render.RendererUtils;
import com.torlavex.tpe.report.api.AltairMetadata;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.apache.log4j.Logger;

public class DateValueRenderer extends BaseValueRenderImpl {

    /**
     * Fallback parser for values without a pattern attribute, reading year, month and day
     * separated by dots in the JVM default locale; one instance is reused by every call.
     */
    private SimpleDateFormat defdf;

    public DateValueRenderer() {
        super();

        // Used when the value carries no pattern
        defdf = new SimpleDateFormat("yyyy.M.d");
    }

    public void render(RenderToken token,
            IOutputDriver driverProxy, ValueRendererManager valueRendererManager) {

        Value val = token.getValue();
        String datestr = val.getRawValue();
        String localestr = "";
        String patternstr = "";

        for ( Iterator i = val.getAttributes().iterator(); i.hasNext(); ) {
            Property prop = (Property) i.next();
            if ( prop.getName().equals("locale") ) {
                localestr = prop.getValue().getRawValue();
            } else if ( prop.getName().equals("pattern") ) {
                patternstr = prop.getValue().getRawValue();
            }
        }

        Date dt = null;
        SimpleDateFormat df = defdf;

        // The source locale matters only when a pattern is given; US is the fallback passed to
        // LocaleUtils.createLocale.
        if ( patternstr != null && patternstr.length() > 0 ) {
            Locale locale = LocaleUtils.createLocale(localestr,Locale.US); // must default to US English

            df = new SimpleDateFormat(patternstr,locale);
        }

        try {
            // SimpleDateFormat.parse reads from the start and may ignore trailing text; a failure
            // is logged at info level and dt stays null.
            dt = df.parse(datestr);
        }
        catch(ParseException e) {
            Logger.getLogger(getClass()).info("Unable to parse date");
            // Just put out the date in the original format
        }

        if ( dt != null ) {
            // Find output formatting from the format or the global settings

            Property dfprop = RendererUtils.getProperty(token.getFormat(), token.getMetadata(),"date pattern","global");

            // The output pattern is looked up through RendererUtils.getProperty from the format
            // and metadata with the scope name global.
            String dfstr = null;
            if ( dfprop != null ) {
                dfstr = dfprop.getValue().getRawValue();
            }

            String outlocalestr = null;

            AltairMetadata metadata = token.getMetadata();
            Property prop = metadata.getProperty("output locale");

            if ( prop != null ) {
                outlocalestr = prop.getValue().getRawValue();
            }
            Locale outlocale = LocaleUtils.createLocale(outlocalestr,Locale.getDefault());

            DateFormat dfout = null;
            // An empty or missing pattern falls back to the locale's long date style, so a US
            // output locale writes the month name in full.
            if ( dfstr != null && ! dfstr.equalsIgnoreCase("") ) {
                dfout = new SimpleDateFormat(dfstr, outlocale);
            } else {
               dfout = DateFormat.getDateInstance(DateFormat.LONG, outlocale);
            }

            datestr = dfout.format(dt);
        }

        // The text bracket is written for both the reformatted and the unparsed string.
        driverProxy.beginText(token.getFormat());

        driverProxy.putText(datestr,token.getFormat());

        driverProxy.endText(token.getFormat());
    }
}
