/*
 * Reads a number written in the value's own locale and writes it back as a currency amount in the
 * document's output locale, falling back to the raw text when parsing fails.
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

public class CurrencyValueRenderer extends BaseValueRenderImpl {

    public CurrencyValueRenderer() {
        super();
    }

    public void render(RenderToken token,
            IOutputDriver driverProxy, ValueRendererManager valueRendererManager) {

        Value val = token.getValue();
        String numberstr = val.getRawValue();
        String localestr = "";

        // The last attribute named locale wins; without one the locale string stays empty.
        for ( Iterator i = val.getAttributes().iterator(); i.hasNext(); ) {
            Property prop = (Property) i.next();
            if ( prop.getName().equals("locale") ) {
                localestr = prop.getValue().getRawValue();
            }
        }

        Number number = null;

        // US is the fallback passed to LocaleUtils.createLocale for the source locale.
        Locale locale = LocaleUtils.createLocale(localestr,Locale.US); // must default to US English

        // Parse the number using the source locale
        NumberFormat nfin = NumberFormat.getNumberInstance(locale);

        try {
            // NumberFormat.parse reads a leading number and ignores the rest, so "12.5 kg" in US
            // yields 12.5; text with no leading number throws and leaves number null.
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
            // The output locale comes from the metadata's output locale property, else the JVM
            // default; with a US output locale 1234.5 becomes $1,234.50.
            Locale outlocale = LocaleUtils.createLocale(outlocalestr,Locale.getDefault());

            NumberFormat nfout = NumberFormat.getCurrencyInstance(outlocale);
            numberstr = nfout.format(number);
        }


        // Either the formatted amount or the unchanged raw text is bracketed as text.
        driverProxy.beginText(token.getFormat());

        driverProxy.putText(numberstr,token.getFormat());

        driverProxy.endText(token.getFormat());
    }
}
