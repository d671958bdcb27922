/*
 * Checks a string against a property's domain and throws TRSException with a localized message on
 * failure. Empty or null values, and properties without a domain, pass. A value in the domain's
 * accepted list passes in any letter case. Any other value is rejected unless the domain accepts
 * any value. Such values are then parsed according to the domain type (hexadecimal, double or
 * integer) and checked against the min and max bounds; an unknown or empty type passes. Bound
 * errors append the raw bound text to the message.
 */
package com.torlavex.tpe.studio.repository.tools;

import com.torlavex.tpe.common.data.DomainValue;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.utils.NumberUtils;
import com.torlavex.tpe.common.utils.TRSException;
import com.torlavex.tpe.studio.language.StudioMessageBundle;

public class PropertyValueValidator {
	/**
	 * Domain types are matched against these names ignoring case. A max equal to PROPVAL_INFINITE
	 * means no upper check, though a min with that text is still parsed.
	 */
	public static final String PROPTYPE_HEXA = "hexadecimal";
	public static final String PROPTYPE_DOUBLE = "double";
	public static final String PROPTYPE_INT = "integer";
	public static final String PROPVAL_INFINITE = "infinite";
	
	private static void validateHexaValue(DomainValue domain, String value) throws TRSException {
		
		int nr = 0;
		
		try {
			// Radix-16 parsing without a prefix, so "1F" gives 31. "0x1F", or text outside the int
			// range, throws NumberFormatException and is reported as not hexadecimal.
			nr = Integer.parseInt( value, 16 );
		} catch (NumberFormatException e) {
			throw new TRSException(StudioMessageBundle.getInstance().getMessage("studio_repository.PropertyValueValidator.exceptions.messages.value_not_hexadecimal"), e);
		}
		
		// An empty min skips the lower check.
		if ( (domain.getMin().isEmpty()) == false ) {
			
			int min = NumberUtils.parseHexa(domain.getMin(), Integer.MIN_VALUE);
			
			if ( nr < min )
				throw new TRSException(StudioMessageBundle.getInstance().getMessage("studio_repository.PropertyValueValidator.exceptions.messages.value_is_bellow")+domain.getMin());
		}
		
		// Example: value "100" parses to 256; if the max parses to 255, the check fails and the
		// message ends with the max text as written.
		if ( (domain.getMax().isEmpty()) == false && domain.getMax().equals(PROPVAL_INFINITE) == false ) {
			
			int max = NumberUtils.parseHexa(domain.getMax(), Integer.MAX_VALUE);
			
			if ( nr > max )
				throw new TRSException(StudioMessageBundle.getInstance().getMessage("studio_repository.PropertyValueValidator.exceptions.messages.value_is_above")+domain.getMax());
		}		
	}

	private static void validateIntValue(DomainValue domain, String value) throws TRSException {
		
		int nr = 0;
		
		try {
			// Decimal only: "12.0" or "2147483648" fails here and is reported as not an integer.
			nr = Integer.parseInt( value );
		} catch (NumberFormatException e) {
			throw new TRSException(StudioMessageBundle.getInstance().getMessage("studio_repository.PropertyValueValidator.exceptions.messages.value_not_integer"), e);
		}
		
		if ( (domain.getMin().isEmpty()) == false ) {
			
			int min = NumberUtils.parseInt(domain.getMin(), Integer.MIN_VALUE);
			
			if ( nr < min )
				throw new TRSException(StudioMessageBundle.getInstance().getMessage("studio_repository.PropertyValueValidator.exceptions.messages.value_is_bellow")+domain.getMin());
		}
		
		if ( (domain.getMax().isEmpty()) == false && domain.getMax().equals(PROPVAL_INFINITE) == false ) {
			
			int max = NumberUtils.parseInt(domain.getMax(), Integer.MAX_VALUE);
			
			if ( nr > max )
				throw new TRSException(StudioMessageBundle.getInstance().getMessage("studio_repository.PropertyValueValidator.exceptions.messages.value_is_above") + domain.getMax());
		}		
	}

	private static void validateDoubleValue(DomainValue domain, String value) throws TRSException {
		
		double nr = 0;
		
		try {
			// Double.parseDouble also accepts forms such as "1e3", which becomes 1000 before the
			// bounds are compared.
			nr = Double.parseDouble( value );
		} catch (NumberFormatException e) {
			throw new TRSException(StudioMessageBundle.getInstance().getMessage("studio_repository.PropertyValueValidator.exceptions.messages.value_not_double"), e);
		}
		
		if ( (domain.getMin().isEmpty()) == false ) {
			
			double min = NumberUtils.parseDouble(domain.getMin(), -Double.MAX_VALUE);
			
			if ( nr < min )
				throw new TRSException(StudioMessageBundle.getInstance().getMessage("studio_repository.PropertyValueValidator.exceptions.messages.value_is_bellow") + domain.getMin());
		}
		
		if ( (domain.getMax().isEmpty()) == false && domain.getMax().equals(PROPVAL_INFINITE) == false ) {
			
			double max = NumberUtils.parseDouble(domain.getMax(), Double.MAX_VALUE);
			
			if ( nr > max )
				throw new TRSException(StudioMessageBundle.getInstance().getMessage("studio_repository.PropertyValueValidator.exceptions.messages.value_is_above") + domain.getMax());
		}		
	}
	
	/**
	 * Compares ignoring case and casts each accepted entry to String. An empty list returns false.
	 */
	private static boolean isInList(DomainValue domain, String value) {

		for (Object object : domain.getAcceptedValues()) {

			String acceptedValue = (String)object;

			if ( value.equalsIgnoreCase(acceptedValue) ) {
				
				return true;
			}
		}

		return false;
	}	
	
	public static void validate(Property property, String value) throws TRSException {
		
		// Blank input is accepted before the domain is consulted.
		if ( value == null || value.isEmpty() )
			return;
		
		DomainValue domain = property.getDomain();
		
		if ( domain == null )
			return;
		
		// The list check runs before the acceptAny test, so a listed word can pass in a numeric
		// domain. Example: type integer with accepted "auto": "AUTO" passes. "12" reaches
		// validateIntValue only when acceptAny is true, and otherwise it is rejected.
		if ( isInList(domain, value) )
			return;
		
		if ( domain.getAcceptAny() == false )
			throw new TRSException(StudioMessageBundle.getInstance().getMessage("studio_repository.PropertyValueValidator.exceptions.messages.value_not_in_the_list"));
		
		String type = domain.getType();

		// With acceptAny true and no type, any value passes.
		if ( type == null || type.isEmpty() )
			return;
		
		// Types other than the three named ones fall through without any check.
		if ( type.equalsIgnoreCase(PROPTYPE_HEXA) ) {

			validateHexaValue(domain, value);
		}
		else if ( type.equalsIgnoreCase(PROPTYPE_DOUBLE) ) {
			
			validateDoubleValue(domain, value);
		}
		else if ( type.equalsIgnoreCase(PROPTYPE_INT) ) {
			
			validateIntValue(domain, value);
		}
	}
}
