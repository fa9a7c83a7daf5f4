<?xml version="1.0" encoding="UTF-8"?>
<!--
  processUim: per page, <PageID>Action.java in <package-prefix>.actions: a
  class carrying what the XIM says of the page's server interfaces, page
  parameters and action controls.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" encoding="UTF-8"/>
  <xsl:param name="package-prefix"/>

  <xsl:template match="/">
    <chunks>
      <xsl:for-each select="//chunk[@type = 'xim']">
        <chunk type="action" name="{@name}">
          <xsl:apply-templates select="PAGE"/>
        </chunk>
      </xsl:for-each>
    </chunks>
  </xsl:template>

  <xsl:template match="PAGE">
    <xsl:text>package </xsl:text><xsl:value-of select="$package-prefix"/><xsl:text>.actions;

/**
 * The action of page </xsl:text><xsl:value-of select="@PAGE_ID"/><xsl:text>, generated from its UIM.
 */
public class </xsl:text><xsl:value-of select="@PAGE_ID"/><xsl:text>Action {

  /** The page. */
  public static final String PAGE_ID = "</xsl:text><xsl:value-of select="@PAGE_ID"/><xsl:text>";

  /** The server interfaces: name, class, operation, phase. */
  public static final String[][] SERVER_INTERFACES = {
</xsl:text>
    <xsl:for-each select="*/SERVER_INTERFACE">
      <xsl:value-of select="concat('    {&quot;', @NAME, '&quot;, &quot;', @CLASS, '&quot;, &quot;',
        @OPERATION, '&quot;, &quot;', @PHASE, '&quot;},&#10;')"/>
    </xsl:for-each>
    <xsl:text>  };

  /** The page parameters. */
  public static final String[] PAGE_PARAMETERS = {</xsl:text>
    <xsl:for-each select="DISPLAY/BEAN_SET_FIELD/@PARAMETER_NAME[not(. = ../preceding-sibling::BEAN_SET_FIELD/@PARAMETER_NAME)]">
      <xsl:value-of select="concat('&quot;', ., '&quot;')"/>
      <xsl:if test="position() != last()">, </xsl:if>
    </xsl:for-each>
    <xsl:text>};

  /** The action controls: identifier, type, target page. */
  public static final String[][] ACTION_CONTROLS = {
</xsl:text>
    <xsl:for-each select="DISPLAY//ACTION_CONTROL">
      <xsl:value-of select="concat('    {&quot;', @ACTION_IDENTIFIER, '&quot;, &quot;', @ACTION_TYPE,
        '&quot;, &quot;', LINK/@PAGE_ID, '&quot;},&#10;')"/>
    </xsl:for-each>
    <xsl:text>  };
}
</xsl:text>
  </xsl:template>

</xsl:stylesheet>
