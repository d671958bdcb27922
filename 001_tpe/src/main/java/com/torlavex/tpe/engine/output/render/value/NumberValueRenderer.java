/*
 * Reads a number written in the value's own locale and writes it back as a plain number in the
 * document's output locale; if it cannot be parsed, the raw text is written as it came.
 */
package com.torlavex.tpe.engine.output.render.value;

import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.utils.LocaleUtils;
import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import com.torlavex.tpe.engine.output.render.RenderToken;
import com.torlavex.tpe.report.api.AltairMetadata;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Iterator;
import java.util.Locale;

public class NumberValueRenderer extends BaseValueRenderImpl {

    public NumberValueRenderer() {
        super();
    }

    public void render(RenderToken token,
            IOutputDriver driverProxy, ValueRendererManager valueRendererManager) {

        Value val = token.getValue();
        String numberstr = val.getRawValue();
        String localestr = "";

        // Only the locale attribute is used, and the last one found wins.
        for ( Iterator i = val.getAttributes().iterator(); i.hasNext(); ) {
            Property prop = (Property) i.next();
            if ( prop.getName().equals("locale") ) {
                localestr = prop.getValue().getRawValue();
            }
        }

        Number number = null;

        // US is the fallback passed to LocaleUtils.createLocale when the value names no locale.
        Locale locale = LocaleUtils.createLocale(localestr,Locale.US); // must default to US English

        // Parse the number using the source locale
        NumberFormat nfin = NumberFormat.getNumberInstance(locale);

        try {
            // parse consumes a leading number only: in US "1,234.5kg" yields 1234.5, while "kg"
            // throws and number stays null.
            number = nfin.parse(numberstr);
        }
        catch (ParseException e) {
            // we will output the value as it came in
        }

        if ( number != null ) {
            // Output locale from the document metadata, else the default locale

            AltairMetadata metadata = token.getMetadata();
            Property prop = metadata.getProperty("output locale");

            String outlocalestr = "";
            if ( prop != null ) {
                outlocalestr = prop.getValue().getRawValue();
            }
            // Metadata output locale first, else the JVM default; if the result is a German
            // locale, 1234.5 is written as 1.234,5.
            Locale outlocale = LocaleUtils.createLocale(outlocalestr,Locale.getDefault());

            NumberFormat nfout = NumberFormat.getNumberInstance(outlocale);
            numberstr = nfout.format(number);
        }


        // The text bracket is emitted whether or not parsing succeeded.
        driverProxy.beginText(token.getFormat());

        driverProxy.putText(numberstr,token.getFormat());

        driverProxy.endText(token.getFormat());
    }
}
