<?xml version="1.0" encoding="UTF-8"?>
<!-- processUim: the HELP entries of the application configuration, as the
     help-node document handed to the JSP stylesheet. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="/">
    <HELP_NODE>
      <xsl:copy-of select="//HELP"/>
    </HELP_NODE>
  </xsl:template>
</xsl:stylesheet>
