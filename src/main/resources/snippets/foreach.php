<?php
foreach ($items as $key => $value)
{
	echo $key . ": " . $value . "<br>";
}
?>
